package cn.com.talromex.homes.bean.homeinfo;

/**
 * One post type, as offered by the type filter. An empty id stands for all types.
 */
public class HomeTypeInfo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
