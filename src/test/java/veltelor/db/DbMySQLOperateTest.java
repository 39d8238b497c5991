/*
 * Runs DbMySQLOperate against a live MariaDB database and checks its behaviour as seen from
 * outside. The checks cover connection reuse, parameter binding, committed updates read back
 * through detached row sets, and failure results that do not throw. They also cover how each
 * output mode arranges a procedure's results. The procedures and the shared table t_dal are
 * created once before any test, so every test depends on that setup having succeeded. Most tests
 * use a fresh DbMySQLOperate because a call closes the connection it opened.
 */
package veltelor.db;

import static org.junit.jupiter.api.Assertions.*;
import static veltelor.enums.ENUM_ParamOutModes.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs against the MariaDB database of scripts/start-mariadb.sh, through the shipped sys.properties. */
class DbMySQLOperateTest {
	/**
	 * The field values are passed as procedure inputs in declaration order, so a is 3 and b is
	 * "xy".
	 */
	static class Entity {
		Integer a = 3;
		String b = "xy";
	}

	/**
	 * CREATE OR REPLACE recreates t_dal empty on each run, so the inserts of ids 1 and 2 further
	 * down do not clash with rows left from a previous run.
	 */
	@BeforeAll
	static void createObjects() {
		String[] ddl = {"CREATE OR REPLACE TABLE t_dal (id INT PRIMARY KEY, name VARCHAR(50), n INT)",
				"CREATE OR REPLACE PROCEDURE p_ad(IN a INT, IN b VARCHAR(50), OUT code INT, OUT msg VARCHAR(100)) "
						+ "BEGIN SET code = a + CHAR_LENGTH(b); SET msg = CONCAT(b, ':', a); END",
				"CREATE OR REPLACE PROCEDURE p_key(IN a INT, OUT k VARCHAR(20), OUT code INT, OUT msg VARCHAR(100)) "
						+ "BEGIN SET k = CONCAT('K', a); SET code = a * 2; SET msg = 'ok'; END",
				"CREATE OR REPLACE PROCEDURE p_adr(IN a INT, OUT code INT, OUT msg VARCHAR(100)) "
						+ "BEGIN SET code = a; SET msg = 'rows'; SELECT a AS v UNION ALL SELECT a * 10; END",
				"CREATE OR REPLACE PROCEDURE p_grid(IN a INT, INOUT pg INT, INOUT sz INT, INOUT total INT, OUT code INT, "
						+ "OUT msg VARCHAR(100)) BEGIN SET pg = pg + 1; SET sz = sz * 2; SET total = a; SET code = 0; "
						+ "SET msg = 'grid'; SELECT a AS v; END",
				"CREATE OR REPLACE PROCEDURE p_r(IN a INT) SELECT a + 1 AS v",
				"CREATE OR REPLACE FUNCTION NUMS(a INT, b INT) RETURNS VARCHAR(100) DETERMINISTIC RETURN CONCAT(a, ',', b)",
				"CREATE OR REPLACE PROCEDURE p_arr(IN x INT, IN s VARCHAR(100), OUT code INT, OUT msg VARCHAR(100)) "
						+ "BEGIN SET code = x; SET msg = s; END"};
		for (String sql : ddl)
			new DbMySQLOperate().exeUpdate(sql);
	}

	/**
	 * Reads column 1 of every remaining row as an int, so the row set must be positioned before
	 * its first row.
	 */
	static List<Integer> ints(Object rowSet) throws SQLException {
		CachedRowSet crs = (CachedRowSet) rowSet;
		List<Integer> values = new ArrayList<>();
		while (crs.next())
			values.add(crs.getInt(1));
		return values;
	}

	@Test
	void openReusesTheLiveConnectionUntilClosed() throws SQLException {
		DbMySQLOperate db = new DbMySQLOperate();
		assertTrue(db.open(true));
		Connection first = db.getConnection();
		assertTrue(db.isConnected());
		assertTrue(db.isAutoCommit() && first.getAutoCommit());
		// A second open on a live connection keeps the same Connection object but applies the new
		// auto-commit flag to it.
		assertTrue(db.open(false));
		assertSame(first, db.getConnection());
		assertFalse(first.getAutoCommit());
		db.setAutoCommit(false);
		assertFalse(db.isAutoCommit());
		db.closeConnection();
		assertFalse(db.isConnected());
	}

	@Test
	void openGivesFalseForAnUnboundName() {
		DbMySQLOperate db = new DbMySQLOperate();
		// With a name that has no binding, open fails without throwing. Queries then give null and
		// updates give 0.
		db.dataSourceJNDI_MYSQL = "jdbc/unbound";
		assertFalse(db.open(false));
		assertNull(db.exeQuery("SELECT 1"));
		assertEquals(0, db.exeUpdate("DELETE FROM t_dal"));
	}

	@Test
	void updatesAreCommittedAndReadBack() throws SQLException {
		DbMySQLOperate db = new DbMySQLOperate();
		String insert = "INSERT INTO t_dal (id, name, n) VALUES (?, ?, ?)";
		assertEquals(1, db.exeUpdate(insert, Arrays.asList(1, "one", 10)));
		assertEquals(1, db.exeUpdate(insert, Arrays.asList(2, null, 20)));
		// Both rows match, so 2 is returned and n becomes 11 and 21.
		assertEquals(2, db.exeUpdate("UPDATE t_dal SET n = n + 1"));

		CachedRowSet crs = db.exeQuery("SELECT id, name AS label, n FROM t_dal ORDER BY id");
		// The connection is already closed here, yet the cached row set can still be read
		// afterwards.
		assertFalse(db.isConnected());
		assertTrue(crs.next());
		assertEquals("one", crs.getString("label"));
		assertEquals(11, crs.getInt("n"));
		assertTrue(crs.next());
		assertNull(crs.getString("label"));
		assertEquals(21, crs.getInt("n"));
		assertFalse(crs.next());

		// The null-safe <=> operator matches the row whose name was bound as SQL NULL, so only id
		// 2 comes back.
		assertEquals(List.of(2), ints(db.exeQuery("SELECT id FROM t_dal WHERE name <=> ?", Arrays.asList((Object) null))));
		assertEquals(List.of(1), ints(db.exeQuery("SELECT id FROM t_dal WHERE n > ? AND name = ?", Arrays.asList(5, "one"))));
	}

	@Test
	void failingQueryGivesEmptyRowSetAndAnErrorRecord() throws SQLException {
		// The nanoTime suffix makes the table name unique, so the lookup in LOG_EMDB finds the
		// error record of this run only.
		String sql = "SELECT * FROM no_table_" + System.nanoTime();
		assertEquals(0, new DbMySQLOperate().exeQuery(sql).size());
		CachedRowSet log = new DbMySQLOperate().exeQuery("SELECT STATUS FROM LOG_EMDB WHERE METHOD = ?",
				List.of("exeQuery:" + sql));
		assertTrue(log.next());
		assertEquals("ERROR", log.getString(1));
	}

	@Test
	void procedureTakesEachEntityFieldInOrder() {
		// p_ad sets code to a + CHAR_LENGTH(b), which is 3 + 2 = 5, and sets msg to "xy:3".
		assertArrayEquals(new Object[]{5, "xy:3"}, new DbMySQLOperate().executeProcdure("p_ad", new Entity(), POM_AD));
	}

	@Test
	void procedureOutputLayouts() throws SQLException {
		DbMySQLOperate db = new DbMySQLOperate();
		assertArrayEquals(new Object[]{4, "ab:2"}, db.executeProcdure("p_ad", new Object[]{2, "ab"}, POM_AD));
		assertFalse(db.isConnected());
		// With POM_AD_ZHUJIANZ the extra key output comes first, followed by code and msg: "K3",
		// then 3 * 2 = 6, then "ok".
		assertArrayEquals(new Object[]{"K3", 6, "ok"},
				new DbMySQLOperate().executeProcdure("p_key", new Object[]{3}, POM_AD_ZHUJIANZ));

		// POM_ADR puts code and msg first and the result set in slot 2, here holding the rows 4
		// and 4 * 10 = 40.
		Object[] adr = new DbMySQLOperate().executeProcdure("p_adr", new Object[]{4}, POM_ADR);
		assertArrayEquals(new Object[]{4, "rows"}, Arrays.copyOf(adr, 2));
		assertEquals(List.of(4, 40), ints(adr[2]));

		// The inputs bind a = 9 and the INOUT values pg = 1, sz = 10, total = 0. They come back as
		// 2, 20 and 9, followed by code 0, msg "grid" and the row set in slot 5.
		Object[] grid = new DbMySQLOperate().executeProcdure("p_grid", new Object[]{9, 1, 10, 0}, POM_GRID);
		assertArrayEquals(new Object[]{2, 20, 9, 0, "grid"}, Arrays.copyOf(grid, 5));
		assertEquals(List.of(9), ints(grid[5]));

		// POM_R returns only the result set, which holds 6 + 1 = 7.
		assertEquals(List.of(7), ints(new DbMySQLOperate().executeProcdure("p_r", new Object[]{6}, POM_R)[0]));
	}

	@Test
	void procedureSqlErrorGivesMinusOneAndMessage() {
		// Each call form reports a missing procedure the same way: -1, a message that names the
		// procedure, and an empty string in slot 2.
		Object[][] results = {new DbMySQLOperate().executeProcdure("p_missing", new Object[]{1}, POM_AD),
				new DbMySQLOperate().executeProcdure("p_missing", new Entity(), POM_AD),
				new DbMySQLOperate().executeProcdure("p_missing", new Object[]{1, new Object[]{2}},
						new CustTypeNames[]{new CustTypeNames("NUMS", null, true)}, POM_AD)};
		for (Object[] ret : results) {
			assertEquals(-1, ret[0]);
			assertTrue(((String) ret[1]).contains("p_missing"), (String) ret[1]);
			assertEquals("", ret[2]);
		}
	}

	@Test
	void procedureWithTableTypeInputReadsOutputsAfterTheBoundInputs() {
		// The nested array is bound as the NUMS type, so s receives NUMS(1, 2) = "1,2". The two
		// outputs are read from the positions after the two bound inputs.
		Object[] ret = new DbMySQLOperate().executeProcdure("p_arr", new Object[]{7, new Object[]{1, 2}},
				new CustTypeNames[]{new CustTypeNames("NUMS", null, true)}, POM_AD);
		assertArrayEquals(new Object[]{7, "1,2"}, ret);
	}
}
