/*
 * Adds no members to its parent type and exists as a separately named type for backup use.
 */
package com.uc.clouddrive.common;

public class BackupOpenSignUserInfo extends QKOPOpenSignUserInfo {

}
