package cn.com.talromex.globals.tool;

import static org.junit.Assert.assertEquals;

import cn.com.talromex.globals.bean.phoneAddress.PhoneBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {

    private static PhoneBean.ResListBean entry(String id) {
        PhoneBean.ResListBean bean = new PhoneBean.ResListBean();
        bean.setId(id);
        return bean;
    }

    @Test
    public void sortsAtFirstHashLastAndLettersInOrder() {
        List<PhoneBean.ResListBean> list = new ArrayList<>();
        for (String id : new String[]{"Z", "#", "B", "@", "A"}) {
            list.add(entry(id));
        }
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (PhoneBean.ResListBean bean : list) {
            order.append(bean.getId());
        }
        assertEquals("@ABZ#", order.toString());
    }
}
