/*
 * Checks DalUtils' conversions: date and timestamp text, clob text, the data type chosen for a
 * value and its JDBC code, and array literal strings built from custom type names. It also covers
 * the parameter layout generated for each output mode, entity field reading, and close on null and
 * open resources. Only the close test needs the live database, which it reaches through
 * DbMySQLOperate.
 */
package veltelor.util;

import static org.junit.jupiter.api.Assertions.*;
import static veltelor.enums.ENUM_DataTypes.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;

import veltelor.db.CustTypeNames;
import veltelor.db.DbMySQLOperate;
import veltelor.db.DbParamOut;
import veltelor.db.DbParamsOut;
import veltelor.enums.ENUM_DataTypes;
import veltelor.enums.ENUM_ParamInOutTypes;
import veltelor.enums.ENUM_ParamOutModes;

class DalUtilsTest {
	@Test
	void dateAndTimestampTextRoundTrips() {
		Date d = Date.valueOf("2024-03-05");
		assertEquals(d, DalUtils.convertToDate(DalUtils.formatDate(d)));
		Timestamp t = Timestamp.valueOf("2024-03-05 10:20:30.123");
		assertEquals(t, DalUtils.convertToTimestamp(DalUtils.formatTimestamp(t)));
		// Blank or unparseable date text gives null, but unparseable timestamp text throws
		// instead.
		assertNull(DalUtils.convertToDate(" "));
		assertNull(DalUtils.convertToDate("not a date"));
		assertNull(DalUtils.convertToTimestamp(null));
		assertThrows(IllegalArgumentException.class, () -> DalUtils.convertToTimestamp("not a time"));
	}

	@Test
	void clobLinesAreJoinedWithNewlines() throws SQLException {
		// Both "\r\n" and "\n" end a line. Lines are joined with "\n", and a trailing line break
		// leaves nothing behind.
		assertEquals("a\nb\nc", DalUtils.getClobContent(new SerialClob("a\r\nb\nc\n".toCharArray())));
		assertEquals("", DalUtils.getClobContent(new SerialClob(new char[0])));
	}

	@Test
	void dataTypeByValue() throws SQLException {
		// Integer, Long and BigDecimal map to NUMBER, float and double to FLOAT, and both Date and
		// Timestamp to DATE. Any array maps to ARRAY; null and unrecognised types such as
		// StringBuilder give VOID.
		Object[][] cases = {{null, T_VOID}, {"s", T_VARCHAR2}, {1, T_NUMBER}, {2L, T_NUMBER}, {BigDecimal.ONE, T_NUMBER},
				{1.5f, T_FLOAT}, {2.5d, T_FLOAT}, {Date.valueOf("2024-03-05"), T_DATE}, {new Timestamp(0), T_DATE},
				{new int[]{1}, T_ARRAY}, {new String[]{"a"}, T_ARRAY}, {new Object[]{1}, T_ARRAY},
				{new SerialClob("x".toCharArray()), T_CLOB}, {new StringBuilder("x"), T_VOID}};
		for (Object[] c : cases)
			assertEquals(c[1], DalUtils.getDataTypeByValue(c[0]), String.valueOf(c[0]));
		assertEquals(Types.NUMERIC, DalUtils.getDataType(T_NUMBER));
		assertEquals(Types.VARCHAR, DalUtils.getDataType(T_VARCHAR2));
		assertEquals(Types.DATE, DalUtils.getDataType(T_DATE));
		assertEquals(Types.ARRAY, DalUtils.getDataType(T_ARRAY));
		// FLOAT has no specific JDBC code here and maps to Types.OTHER.
		assertEquals(Types.OTHER, DalUtils.getDataType(T_FLOAT));
	}

	@Test
	void arrayLiteralsByFirstElementType() {
		assertEquals("NUMS(1, 2)", DalUtils.getArrayParamString(new Object[]{1, 2}, "NUMS"));
		// The first element is a string, so 5 is quoted as well, and the embedded quote is
		// doubled.
		assertEquals("T('it''s', '5')", DalUtils.getArrayParamString(new Object[]{"it's", 5}, "T"));
		assertEquals("T(NULL, 1)", DalUtils.getArrayParamString(new Object[]{null, 1}, "T"));
		// Dates and timestamps become to_date calls at second precision, and a date shows as
		// midnight.
		assertEquals("D(to_date('2024-03-05 00:00:00', 'yyyy-MM-dd hh24:mi:ss'), to_date('2024-03-05 10:20:30', "
				+ "'yyyy-MM-dd hh24:mi:ss'))", DalUtils.getArrayParamString(
						new Object[]{Date.valueOf("2024-03-05"), Timestamp.valueOf("2024-03-05 10:20:30")}, "D"));
		assertEquals("T()", DalUtils.getArrayParamString(new Object[0], "T"));
	}

	@Test
	void nestedArrayLiteralsTakeTheirTypeNames() {
		// With the flag true, the single child type names every nested array, so both rows render
		// as ROW(...).
		CustTypeNames same = new CustTypeNames("TBL", new CustTypeNames[]{new CustTypeNames("ROW", null, true)}, true);
		assertEquals("TBL(ROW(1, 'a'), ROW(2, NULL))",
				DalUtils.getArrayParamString(new Object[]{new Object[]{1, "a"}, new Object[]{2, null}}, same));
		// With the flag false, the two nested arrays take A and B in turn. The null element stays
		// NULL and 2.5 stays a plain number.
		CustTypeNames different = new CustTypeNames("REC",
				new CustTypeNames[]{new CustTypeNames("A", null, true), new CustTypeNames("B", null, true)}, false);
		assertEquals("REC(NULL, A(1), B('x''y'), 2.5)",
				DalUtils.getArrayParamString(new Object[]{null, new Object[]{1}, new Object[]{"x'y"}, 2.5}, different));
		assertEquals("(REC, [(A, [], true), (B, [], true)], false)", different.toString());
	}

	@Test
	void outputLayoutCounts() {
		// Each row gives the mode, its total parameter slots, its input-output count and its
		// output-only count. POM_GRID, for example, has 6 slots, 3 input-output and 2 output.
		Object[][] expected = {{ENUM_ParamOutModes.POM_ADR, 3, 0, 2}, {ENUM_ParamOutModes.POM_ADR_ZHUJIANZ, 4, 0, 3},
				{ENUM_ParamOutModes.POM_AD, 2, 0, 2}, {ENUM_ParamOutModes.POM_AD_ZHUJIANZ, 3, 0, 3},
				{ENUM_ParamOutModes.POM_GRID, 6, 3, 2}, {ENUM_ParamOutModes.POM_R, 1, 0, 0}};
		for (Object[] e : expected) {
			DbParamsOut op = DalUtils.genOutParams((ENUM_ParamOutModes) e[0]);
			assertEquals(e[1], op.getParams().length, e[0].toString());
			assertEquals(e[2], op.getpionumber(), e[0].toString());
			assertEquals(e[3], op.getPonumber(), e[0].toString());
		}
		DbParamsOut op = DalUtils.genOutParams(ENUM_ParamOutModes.POM_AD);
		// The counts are not recalculated when a slot is replaced; recountpio is needed, after
		// which 1 input-output and 1 output remain.
		op.getParams()[0] = new DbParamOut(ENUM_ParamInOutTypes.PT_INPUTOUTPUT, ENUM_DataTypes.T_NUMBER);
		assertEquals(0, op.getpionumber());
		op.recountpio();
		assertEquals(1, op.getpionumber());
		assertEquals(1, op.getPonumber());
	}

	static class Entity {
		int id = 7;
		String name = "n";
		Object empty = null;
	}

	@Test
	void entityAttributesInFieldOrder() {
		// Field values come back in declaration order, and a null field keeps its slot.
		assertArrayEquals(new Object[]{7, "n", null}, DalUtils.getAttributes(new Entity()));
	}

	@Test
	void closeAcceptsNullAndClosesOpenResources() throws SQLException {
		// Each overload accepts null without throwing.
		DalUtils.close((Statement) null);
		DalUtils.close((ResultSet) null);
		DalUtils.close((CachedRowSet) null);
		DbMySQLOperate db = new DbMySQLOperate();
		assertTrue(db.open(true));
		Statement stmt = db.getConnection().createStatement();
		ResultSet rs = stmt.executeQuery("SELECT 1");
		DalUtils.close(rs);
		assertTrue(rs.isClosed());
		DalUtils.close(stmt);
		assertTrue(stmt.isClosed());
		db.closeConnection();
		CachedRowSet crs = new DbMySQLOperate().exeQuery("SELECT 1 AS one");
		assertEquals(1, crs.size());
		// Closing a cached row set also empties it, so its size drops from 1 to 0.
		DalUtils.close(crs);
		assertEquals(0, crs.size());
	}
}
