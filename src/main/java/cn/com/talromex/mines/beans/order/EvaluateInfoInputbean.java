/*
 * Holds one evaluation entered by the user: its text and an integer grade.
 */
package cn.com.talromex.mines.beans.order;

public class EvaluateInfoInputbean {

    private String content;
    /**
     * A whole-number grade that reads as 0 when left unset.
     */
    private int grades;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGrades() {
        return grades;
    }

    public void setGrades(int grades) {
        this.grades = grades;
    }
}
