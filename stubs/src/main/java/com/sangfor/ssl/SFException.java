// Stand-in for the Sangfor SSL VPN client SDK (com.sangfor.ssl), which no registry serves: the
// exception that SangforAuth.init throws.
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
