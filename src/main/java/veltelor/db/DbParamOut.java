/*
 * Pairs one stored-procedure output parameter's in/out kind with its data type, both set by the
 * constructor.
 */
package veltelor.db;

import veltelor.enums.ENUM_DataTypes;
import veltelor.enums.ENUM_ParamInOutTypes;

/**
 * 数据库存储过程输出参数类.java
 *
 */
public class DbParamOut
{
	public ENUM_ParamInOutTypes paramInOutType;
	public ENUM_DataTypes dataType;
	public DbParamOut(ENUM_ParamInOutTypes paramInOutType, ENUM_DataTypes dataType)
	{
		this.paramInOutType = paramInOutType;
		this.dataType = dataType;
	}
}
