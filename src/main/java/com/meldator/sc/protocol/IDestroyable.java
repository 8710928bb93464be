package com.meldator.sc.protocol;

/**
 * 파괴가능 INTERFACE
 */
public interface IDestroyable {
	/** 파괴가능 유무를 세팅한다. */
	void physSetDestroy(boolean destroyable);
	/** 파괴가능 유무를 가져온다. */
	boolean physIsDestroy();
	/** 물리엔진에 집어 넣어야하는 파괴함수 */
	void physDestroy();
	/** 업데이트되어야할 파괴함수 */ 
	void destroy();
}
