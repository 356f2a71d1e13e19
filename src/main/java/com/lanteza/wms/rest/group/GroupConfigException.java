/*
 * Unchecked exception with no added members; its implicit no-argument constructor leaves message
 * and cause null.
 */
package com.lanteza.wms.rest.group;

public class GroupConfigException extends RuntimeException
{
}
