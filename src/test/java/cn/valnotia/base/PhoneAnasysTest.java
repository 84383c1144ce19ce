/*
 * Checks that ansysPhonenumber splits on full-width and ASCII commas, semicolons, spaces and
 * newlines, writing each piece followed by a comma.
 */
package cn.valnotia.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneAnasysTest {
	private final PhoneAnasys pa = new PhoneAnasys();

	@Test
	public void everySeparatorGivesOneCommaTerminatedList() {
		assertEquals("13800000001,13800000002,13800000003,13800000004,13800000005,",
				pa.ansysPhonenumber("13800000001，13800000002;13800000003 13800000004\n13800000005"));
	}

	@Test
	public void emptyPiecesAreDroppedAndBadNumbersKept() {
		// Empty pieces vanish but a too-short number is kept, and all-blank input gives an empty
		// string.
		assertEquals("123,13800000001,", pa.ansysPhonenumber(",,123,,；\n13800000001,"));
		assertEquals("", pa.ansysPhonenumber(" , "));
	}
}
