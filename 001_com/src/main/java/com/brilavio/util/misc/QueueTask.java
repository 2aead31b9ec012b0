/*
 * Unit of work run through execute, which declares no checked exceptions.
 */
package com.brilavio.util.misc;

public interface QueueTask
{
    void execute();
}
