package com.ralsato.framework.model;

/**
 * Reply of the Gabb active-plan check.
 */
public class ActivePlanReply {
}
