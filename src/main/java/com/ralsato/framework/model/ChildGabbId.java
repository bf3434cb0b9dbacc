package com.ralsato.framework.model;

/**
 * Reply of the Gabb ID child account creation.
 */
public class ChildGabbId {
}
