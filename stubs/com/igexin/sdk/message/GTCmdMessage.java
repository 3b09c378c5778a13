// Stand-in for the Getui push SDK (com.igexin): the receipt of a push command.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
