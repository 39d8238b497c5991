/*
 * Creates a table and a procedure and inserts three priced items, then prints the items priced at
 * 1.00 or more. It then calls the procedure with the same limit and prints its two outputs.
 * Finally it writes those outputs as text to the log table. Every call goes through one
 * DbMySQLOperate instance, which opens a connection for each call.
 */
package veltelor.example;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.rowset.CachedRowSet;

import veltelor.db.DbMySQLOperate;
import veltelor.enums.ENUM_ParamOutModes;
import veltelor.log.LoggerDal;

/**
 * The library as a caller uses it: against the database of scripts/start-mariadb.sh, named by the shipped
 * sys.properties and bound by simple-jndi. Run it with "mvn -q test-compile exec:exec" (see README).
 */
public class Example {
	public static void main(String[] args) throws SQLException {
		DbMySQLOperate db = new DbMySQLOperate();
		db.exeUpdate("CREATE OR REPLACE TABLE example_item (id INT PRIMARY KEY, name VARCHAR(50), price DECIMAL(10,2))");
		// The procedure counts the items at or above min_price and sums their prices into msg;
		// IFNULL turns the sum into 0 when no row matches.
		db.exeUpdate("CREATE OR REPLACE PROCEDURE example_total(IN min_price DECIMAL(10,2), OUT cnt INT, OUT msg VARCHAR(100)) "
				+ "SELECT COUNT(*), CONCAT('total ', IFNULL(SUM(price), 0)) INTO cnt, msg FROM example_item WHERE price >= min_price");

		String insert = "INSERT INTO example_item (id, name, price) VALUES (?, ?, ?)";
		db.exeUpdate(insert, Arrays.asList(1, "apple", new BigDecimal("1.50")));
		db.exeUpdate(insert, Arrays.asList(2, "pear", new BigDecimal("2.25")));
		db.exeUpdate(insert, Arrays.asList(3, "plum", new BigDecimal("0.80")));

		// Plum at 0.80 is below the limit, so only ids 1 and 2 are printed.
		CachedRowSet rows = db.exeQuery("SELECT id, name, price FROM example_item WHERE price >= ? ORDER BY id",
				Arrays.asList(new BigDecimal("1.00")));
		while (rows.next())
			System.out.println("row: " + rows.getInt("id") + " " + rows.getString("name") + " " + rows.getBigDecimal("price"));

		// POM_AD expects exactly code and msg as outputs, so cnt lands first: here 2 and "total
		// 3.75".
		Object[] out = db.executeProcdure("example_total", new Object[]{new BigDecimal("1.00")}, ENUM_ParamOutModes.POM_AD);
		System.out.println("example_total outputs: " + Arrays.toString(out));
		LoggerDal.logInfo("Example.main", LoggerDal.convertParamsArrayToString(out));
	}
}
