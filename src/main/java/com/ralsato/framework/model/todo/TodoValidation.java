package com.ralsato.framework.model.todo;

/**
 * Body of the todo validation request; no caller builds one.
 */
public class TodoValidation {
}
