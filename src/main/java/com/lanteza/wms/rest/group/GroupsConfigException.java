/*
 * Unchecked exception declaring nothing itself, so throwers cannot supply a message or cause.
 */
package com.lanteza.wms.rest.group;

public class GroupsConfigException extends RuntimeException
{
}
