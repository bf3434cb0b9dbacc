package com.ralsato.framework;

public final class R {
	private R(){}
}
