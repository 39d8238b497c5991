/*
 * Wraps an array of output-side procedure parameters and caches two counts taken from it: how many
 * are input-output, and how many plain outputs remain once input-output and cursor parameters are
 * taken away.
 */
package veltelor.db;

import veltelor.enums.ENUM_DataTypes;
import veltelor.enums.ENUM_ParamInOutTypes;

public class DbParamsOut {
	private DbParamOut[] params;
	private int pionumber;
	private int ponumber;
	public DbParamsOut(DbParamOut[] params) {
		this.params = params;
		this.recountpio();
	}
	/**
	 * Call again after changing the parameters, because the counts are cached. For example, 5
	 * parameters with 1 input-output and 1 cursor give pionumber 1 and ponumber 3.
	 */
	public void recountpio() {
		int count = 0;
		int count_cursor = 0;
		for(int i = 0;i < this.params.length;i++) {
			if(this.params[i].paramInOutType == ENUM_ParamInOutTypes.PT_INPUTOUTPUT) count++;
			if(this.params[i].dataType == ENUM_DataTypes.T_CURSOR) count_cursor++;
		}
		this.pionumber = count;
		// 输出参数个数不含输入输出参数和游标
		this.ponumber = this.params.length - this.pionumber - count_cursor;
	}
	public DbParamOut[] getParams() {
		return this.params;
	}
	public int getpionumber() {
		return this.pionumber;
	}
	public int getPonumber() {
		return this.ponumber;
	}
}
