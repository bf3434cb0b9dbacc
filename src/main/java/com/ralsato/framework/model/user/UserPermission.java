package com.ralsato.framework.model.user;

/**
 * One entry of GET v2/user/permissions; no caller reads its fields.
 */
public class UserPermission {
}
