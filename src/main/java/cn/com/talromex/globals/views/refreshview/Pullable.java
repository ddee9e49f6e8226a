/*
 * Declares the two checks a view answers: can it be pulled down now, or pulled up?
 */
package cn.com.talromex.globals.views.refreshview;

public interface Pullable {
	
	public boolean canPullDown();
	public boolean canPullUp();
	

}
