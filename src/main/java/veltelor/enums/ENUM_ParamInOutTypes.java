/*
 * Direction of a stored-procedure parameter; DbParamsOut counts the PT_INPUTOUTPUT ones.
 */
package veltelor.enums;

/**
 * mysql存储过程参数类型 input,output,inputoutput
 */
public enum ENUM_ParamInOutTypes {
	PT_INPUT,
	PT_OUTPUT,
	PT_INPUTOUTPUT;
}
