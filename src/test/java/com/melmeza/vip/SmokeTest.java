package com.melmeza.vip;

import static org.junit.Assert.assertEquals;

import com.melmeza.clibrary.crypto.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void roundTrip() {
        String hex = Crypto.encrypt(1000, "hello", "key".toCharArray());
        assertEquals("hello", Crypto.decrypt(1000, hex, "key".toCharArray()));
    }
}
