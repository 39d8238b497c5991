package veltelor.log;

import veltelor.conf.SysConfig;
import veltelor.db.DbMySQLOperate;

public class LogDbOperate extends DbMySQLOperate {

	public LogDbOperate() {
		this.dataSourceJNDI_MYSQL = SysConfig.logDataSourceJNDI;
		System.out.println(new StringBuilder("LogDbOperate.dataSourceJNDI_MYSQL = ").
				append(this.dataSourceJNDI_MYSQL).
				toString());
	}

}
