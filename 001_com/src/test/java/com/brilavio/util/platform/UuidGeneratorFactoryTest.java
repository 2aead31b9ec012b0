package com.brilavio.util.platform;

import java.util.HashSet;

import junit.framework.TestCase;

public class UuidGeneratorFactoryTest extends TestCase {

    public void testConsecutiveUuidsDiffer() {
        HashSet uuids = new HashSet();
        for (int i = 0; i < 1000; i++) {
            uuids.add(UuidGeneratorFactory.getUuidGenerator().generateUuid());
        }
        assertEquals(1000, uuids.size());
    }
}
