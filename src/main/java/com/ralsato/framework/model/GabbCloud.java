package com.ralsato.framework.model;

/**
 * Reply of the Gabb cloud request.
 */
public class GabbCloud {
}
