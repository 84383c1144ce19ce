/*
 * Checks that AnsysContactReturnData parses a SOAP text dump with two Table entries into contacts
 * in order.
 */
package cn.valnotia.soap;

import static org.junit.Assert.assertEquals;

import cn.valnotia.model.ContactsMan;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapToolsTest {
	@Test
	public void aContactWithAnEmptyGroupIsUngrouped() {
		// An empty anyType{} groupname becomes "未分组", while a named group passes through as given.
		List<ContactsMan> contacts = SoapTools.AnsysContactReturnData("anyType{Table=anyType{id=7; name=张三; mobile=13800000001; groupname=anyType{}; }; "
				+ "Table=anyType{id=8; name=李四; mobile=13800000002; groupname=同事; }; }");
		assertEquals(2, contacts.size());
		assertEquals("未分组", contacts.get(0).getGroupName());
		assertEquals("13800000001", contacts.get(0).getTelPhone());
		assertEquals("同事", contacts.get(1).getGroupName());
	}
}
