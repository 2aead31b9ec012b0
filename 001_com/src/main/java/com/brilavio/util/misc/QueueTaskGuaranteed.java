/*
 * Like QueueTask, but execute may throw any checked Exception to its caller.
 */
package com.brilavio.util.misc;

public interface QueueTaskGuaranteed
{
    void execute() throws Exception;
}
