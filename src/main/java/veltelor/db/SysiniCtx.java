/*
 * Lazily creates one shared JNDI InitialContext on the first call and hands back that same
 * instance on every later call.
 */
package veltelor.db;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 上下文初始化类
 */
public class SysiniCtx {
	private static InitialContext initCtx = null;
	
	public static InitialContext getInitialContext() throws NamingException {
		if (initCtx == null) initCtx = new InitialContext();
		return initCtx;
	}
}
