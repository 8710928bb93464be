package com.meldator.sc.protocol;

/**
 * 어떤 형태를 가지고 있음 INTERFACE
 */
public interface IType {
}
