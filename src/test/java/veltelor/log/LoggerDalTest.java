/*
 * Writes log records through LoggerDal and LogMessage, then reads LOG_EMDB back to check which
 * columns each path fills. It also checks the text form of parameter arrays, the order of
 * LogMessage's name/value data, which setters stamp the time, and clone and toString. The database
 * tests tag their rows with a unique method name so that rows from earlier runs are not counted.
 */
package veltelor.log;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.junit.jupiter.api.Test;

import veltelor.db.DbMySQLOperate;
import veltelor.enums.ENUM_LogStatus;

/** Logs through log4j as the shipped log4j.properties sets it up, and reads LOG_EMDB back. */
class LoggerDalTest {
	/**
	 * Looks rows up by METHOD only, so each caller needs a method value that no other run has
	 * used.
	 */
	static CachedRowSet rows(String columns, String method) {
		return new DbMySQLOperate().exeQuery("SELECT " + columns + " FROM LOG_EMDB WHERE METHOD = ?", List.of(method));
	}

	@Test
	void helpersWriteOneRowPerStatus() throws SQLException {
		String m = "helpers" + System.nanoTime();
		LoggerDal.logInfo(m, "[1]");
		LoggerDal.logInfo(m, "[1]", "info remark");
		LoggerDal.logWarning(m, "[2]");
		LoggerDal.logWarning(m, "[2]", "warn remark");
		LoggerDal.logError(m, "[3]");
		LoggerDal.logError(m, "[3]", "error remark");
		LoggerDal.logEnter(m, "[4]");
		LoggerDal.logExit(m, "[5]");

		List<String> found = new ArrayList<>();
		// No ORDER BY is given, so the rows are collected and then sorted before the comparison.
		CachedRowSet crs = rows("STATUS, PARAMETERS, REMARK, SYS_ID, VERSION, SERVER_TYPE, OP_TIME", m);
		while (crs.next()) {
			// A null REMARK would append the text "null", so the expected values show that rows
			// logged without a remark store an empty remark.
			found.add(crs.getString(1) + crs.getString(2) + crs.getString(3));
			// The helpers fill the system id and version from the configuration, and the server
			// type is "Java".
			assertEquals("veltelor|1.0|Java", crs.getString(4) + "|" + crs.getString(5) + "|" + crs.getString(6));
			assertNotNull(crs.getTimestamp(7));
		}
		Collections.sort(found);
		assertEquals(List.of("ENTER[4]", "ERROR[3]", "ERROR[3]error remark", "EXIT[5]", "INFO[1]", "INFO[1]info remark",
				"WARN[2]", "WARN[2]warn remark"), found);
	}

	@Test
	void directMessageWritesOnlyTheColumnsItSet() throws SQLException {
		String m = "direct" + System.nanoTime();
		LogMessage msg = new LogMessage();
		msg.setVersion("9.9");
		msg.setMethod(m);
		// Logging a bare LogMessage skips the helpers, so system id, time and status stay null;
		// only SERVER_TYPE, which defaults to "Java", is filled.
		LoggerDal.log.info(msg);

		CachedRowSet crs = rows("SYS_ID, VERSION, OP_TIME, SERVER_TYPE, STATUS", m);
		assertTrue(crs.next());
		assertNull(crs.getString(1));
		assertEquals("9.9", crs.getString(2));
		assertNull(crs.getTimestamp(3));
		assertEquals("Java", crs.getString(4));
		assertNull(crs.getString(5));
		assertFalse(crs.next());
	}

	@Test
	void mainLogsItsRecord() throws SQLException {
		// The baseline count allows for "main" rows left by earlier runs, so the check is that
		// exactly one row was added.
		int before = rows("PARAMETERS", "main").size();
		LoggerDal.main(new String[0]);
		CachedRowSet crs = rows("PARAMETERS", "main");
		assertEquals(before + 1, crs.size());
		crs.last();
		// The expected parameters text contains two spaces.
		assertEquals("test  eee", crs.getString(1));
	}

	@Test
	void paramsArrayAsText() {
		// Long 7 prints like an int, strings are quoted, null stays null, and nested arrays,
		// including an empty one, are rendered recursively.
		assertEquals("[1,\"a\",null,[2.5,[]],7]", LoggerDal.convertParamsArrayToString(
				new Object[]{1, "a", null, new Object[]{2.5, new Object[0]}, 7L}));
		// A null array and an empty array both give "[]".
		assertEquals("[]", LoggerDal.convertParamsArrayToString(null));
		assertEquals("[]", LoggerDal.convertParamsArrayToString(new Object[0]));
		assertTrue(LoggerDal.convertParamsArrayToString(new Object[]{Date.valueOf("2024-03-05")}).startsWith("[Date(\""));
	}

	@Test
	void messageDataInColumnOrderWithNameOnlyPairsForNulls() {
		Timestamp t = Timestamp.valueOf("2024-03-05 10:20:30");
		LogMessage msg = new LogMessage("sys", "v1", "127.0.0.1", t, "/p", null, "m", "[1]", "r1");
		// getData lists 12 pairs in column order. SERVER_TYPE is "Java" and STATUS and REMARK are
		// null because this constructor leaves them unset; the last argument "r1" becomes
		// REQUEST_ID.
		List<NameValPair> data = msg.getData();
		String[] names = {LogMessage.ATTR_NAME_SYS_ID, LogMessage.ATTR_NAME_VERSION, LogMessage.ATTR_NAME_CLIENT_IP,
				LogMessage.ATTR_NAME_OP_TIME, LogMessage.ATTR_NAME_REQUEST_PATH, LogMessage.ATTR_NAME_FLAG,
				LogMessage.ATTR_NAME_METHOD, LogMessage.ATTR_NAME_PARAMETERS, LogMessage.ATTR_NAME_SERVER_TYPE,
				LogMessage.ATTR_NAME_REQUEST_ID, LogMessage.ATTR_NAME_STATUS, LogMessage.ATTR_NAME_REMARK};
		Object[] values = {"sys", "v1", "127.0.0.1", t, "/p", null, "m", "[1]", "Java", "r1", null, null};
		assertEquals(12, data.size());
		for (int i = 0; i < 12; i++) {
			assertEquals(names[i], data.get(i).getName());
			assertEquals(values[i], data.get(i).getValue());
			// hasset is true exactly where the value is non-null, including the null flag
			// argument.
			assertEquals(values[i] != null, data.get(i).hasset(), names[i]);
		}
		msg.setExit();
		// Index 10 is the STATUS pair, which setExit fills.
		assertEquals("EXIT", msg.getData().get(10).getValue());
	}

	@Test
	void statusAndWithTimeSettersStampTheTime() {
		Timestamp old = Timestamp.valueOf("2000-01-01 00:00:00");
		LogMessage msg = new LogMessage();
		msg.setOp_time_With_Time(old);
		assertTrue(msg.getOp_time().after(old));
		msg.setOp_time(old);
		msg.setMethod_With_Time("m");
		assertTrue(msg.getOp_time().after(old));
		msg.setOp_time(old);
		msg.setError_With_Time();
		assertEquals(ENUM_LogStatus.LOG_STATUS_ERROR, msg.getStatus());
		assertTrue(msg.getOp_time().after(old));
		msg.setOp_time(old);
		msg.setEnter();
		assertEquals(ENUM_LogStatus.LOG_STATUS_ENTER, msg.getStatus());
		assertEquals(old, msg.getOp_time());
	}

	@Test
	void cloneAndToString() {
		LogMessage msg = new LogMessage("sys", "v1", "ip", Timestamp.valueOf("2024-03-05 10:20:30"), "/p", "f", "m",
				"[1]", "r1", ENUM_LogStatus.LOG_STATUS_WARN, "note");
		LogMessage copy = msg.clone();
		assertNotSame(msg, copy);
		assertEquals(msg.getData().toString(), copy.getData().toString());
		String text = msg.toString();
		assertTrue(text.startsWith("2024-03-05 10:20:30.0 ==>"), text);
		assertTrue(text.contains("sys") && text.contains("/p") && text.contains("LOG_STATUS_WARN") && text.contains("note"), text);
	}
}
