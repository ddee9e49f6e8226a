/*
 * Orders contact entries by their id strings, placing "@" before everything and "#" after
 * everything.
 */
package cn.com.talromex.globals.tool;

import cn.com.talromex.globals.bean.phoneAddress.PhoneBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PhoneBean.ResListBean> {

    @Override
    public int compare(PhoneBean.ResListBean o1, PhoneBean.ResListBean o2) {
        // For example, "@" vs "B" gives -1 and "B" vs "#" gives -1; all other ids compare
        // lexicographically.
        if (o1.getId().equals(o2.getId())) {
            return 0;
        } else if (o1.getId().equals("@")
                || o2.getId().equals("#")) {
            return -1;
        } else if (o1.getId().equals("#")
                || o2.getId().equals("@")) {
            return 1;
        } else {
            return o1.getId().compareTo(o2.getId());
        }
    }

}
