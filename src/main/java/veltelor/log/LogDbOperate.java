/*
 * A DbMySQLOperate whose JNDI data source name is taken from SysConfig.logDataSourceJNDI at
 * construction and printed to standard output.
 */
package veltelor.log;

import veltelor.conf.SysConfig;
import veltelor.db.DbMySQLOperate;

public class LogDbOperate extends DbMySQLOperate {

	public LogDbOperate() {
		this.dataSourceJNDI_MYSQL = SysConfig.logDataSourceJNDI;
		System.out.println("LogDbOperate.dataSourceJNDI_MYSQL = " + this.dataSourceJNDI_MYSQL);
	}

}
