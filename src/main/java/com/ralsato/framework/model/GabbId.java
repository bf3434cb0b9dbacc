package com.ralsato.framework.model;

/**
 * Reply of the Gabb ID parent login and of its refresh.
 */
public class GabbId {
}
