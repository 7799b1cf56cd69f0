/*
 * Tracks one request's lifecycle: Init, then Processing when post() starts, then Success or Fail.
 * The setters are protected, so only code in this package or in subclasses can change the state.
 */
package com.melreto.song.net;

public class NetProcess
{
	enum eState { Init, Processing, Success, Fail };
	private eState m_State = eState.Init;
	
	public boolean isProcessing() { return m_State == eState.Processing; }
	public boolean isSuccess()    { return m_State == eState.Success; }
	public boolean isFailed()     { return m_State == eState.Fail; }
	
	protected void setNetProcessing() { m_State = eState.Processing; }
	protected void setNetFail()       { m_State = eState.Fail; }
	protected void setNetSuccess()    { m_State = eState.Success; }
}
