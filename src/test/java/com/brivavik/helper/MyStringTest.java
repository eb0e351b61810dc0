/*
 * Checks that firstCapWords capitalises the first letter of each word and keeps the rest ("mcKay"
 * becomes "McKay"); results are trimmed before comparing.
 */
package com.brivavik.helper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyStringTest {

    @Test
    public void namesGetEachWordCapitalisedAndTheRestKept() {
        assertEquals("Rina Putri McKay", MyString.firstCapWords("rina putri mcKay").trim());
        // repeated spaces and empty input do not throw
        assertEquals("Budi  Santoso", MyString.firstCapWords("budi  santoso").trim());
        assertEquals("", MyString.firstCapWords("").trim());
    }
}
