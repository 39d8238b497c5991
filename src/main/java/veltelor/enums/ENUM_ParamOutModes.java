/*
 * Constants naming the structures in which stored-procedure output results can be returned.
 */
package veltelor.enums;

/**
 * 存储过程输出参数结果集的返回结构
 */
public enum ENUM_ParamOutModes {
	POM_ADR,
	POM_ADR_ZHUJIANZ,
	POM_AD,
	POM_AD_ZHUJIANZ,
	POM_GRID,
	POM_R
}
