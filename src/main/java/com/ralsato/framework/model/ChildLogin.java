package com.ralsato.framework.model;

/**
 * Reply of the Gabb ID child login.
 */
public class ChildLogin {
}
