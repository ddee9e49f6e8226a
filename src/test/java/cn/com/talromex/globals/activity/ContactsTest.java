package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.bean.phoneAddress.PhoneBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class ContactsTest extends StandInTest {

    @Test
    public void thePrefixListIsSortedFilteredByPinyinAndItsChoiceShownAtSignIn() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.tv_Address).performClick();
        Intent started = waitForStart(signIn, PhoneAddressActivity.class);
        PhoneAddressActivity prefixes = open(PhoneAddressActivity.class, started);
        ListView list = prefixes.findViewById(R.id.lv_phoneAddress);
        waitFor("the prefixes", () -> list.getAdapter() != null);
        assertEquals("澳门 美国 日本 香港 中国", names(list.getAdapter()));

        ((EditText) prefixes.findViewById(R.id.filter_edit)).setText("xg");
        assertEquals("香港", names(list.getAdapter()));
        list.performItemClick(null, 0, 0);

        Intent result = Shadows.shadowOf(prefixes).getResultIntent();
        Shadows.shadowOf(signIn).receiveResult(started, Shadows.shadowOf(prefixes).getResultCode(), result);
        assertEquals("香港", ((TextView) signIn.findViewById(R.id.tv_Address)).getText().toString());
        assertEquals("852", ((TextView) signIn.findViewById(R.id.tv_number)).getText().toString());
    }

    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(i > 0 ? " " : "").append(((PhoneBean.ResListBean) adapter.getItem(i)).getCountry_name());
        }
        return names.toString();
    }

    /** The phone's address book, as the contacts provider answers a query for phone numbers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"小红", "138 0000 0002"});
            cursor.addRow(new Object[]{"老王", "139-0000-0009"});
            cursor.addRow(new Object[]{"我", "13800000001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The contacts screen the first sign-in opens when the person allows the address book. */
    private static ContractActivity contactsScreen() throws Exception {
        SignInActivity signIn = signInScreen();
        ((EditText) signIn.findViewById(R.id.signinMoble)).setText("13800000001");
        ((EditText) signIn.findViewById(R.id.signiPassword)).setText("123456");
        signIn.findViewById(R.id.login_button).performClick();
        waitFor("the contacts question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        return open(ContractActivity.class, waitForStart(signIn, ContractActivity.class));
    }

    @Test
    public void theRegisteredPeopleAmongThePhonesContactsAreListed() throws Exception {
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContractActivity contacts = contactsScreen();
        ListView list = contacts.findViewById(R.id.person_listview);
        waitFor("the registered contacts", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("小红", ((TextView) item.findViewById(R.id.listitemName)).getText().toString());
        assertEquals("13800000002", ((TextView) item.findViewById(R.id.listitemSigns)).getText().toString());
        assertEquals("取消", ((TextView) item.findViewById(R.id.listitemButton)).getText().toString());

        contacts.findViewById(R.id.header_right).performClick();
        waitForStart(contacts, MainTabActivity.class);
    }

    @Test
    public void withoutTheContactsPermissionTheScreenSaysSo() throws Exception {
        ContractActivity contacts = contactsScreen();
        TextView message = contacts.findViewById(R.id.personListnodata);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("未允许权限，无法查看", message.getText().toString());
    }
}
