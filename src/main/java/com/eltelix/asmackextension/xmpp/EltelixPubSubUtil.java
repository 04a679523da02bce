/*
 * Builds pubsub node and item ids from a serial number by wrapping it in a fixed prefix and
 * suffix. For example, 42 gives "mt_42_notify_node_id" and "mt_42_notify_node_item_id".
 */
package com.eltelix.asmackextension.xmpp;

public class EltelixPubSubUtil {

    private static final String MT_NODE_ID_PREFIX   = "mt_";

    private static final String MT_NODE_ID_SUFFIX   = "_notify_node_id";

    private static final String MT_NODE_ITEM_PREFIX = "mt_";

    private static final String MT_NODE_ITEM_ID_SUFFIX = "_notify_node_item_id";

    public static String getNodeId(long sn){
        return MT_NODE_ID_PREFIX+String.valueOf(sn)+MT_NODE_ID_SUFFIX;
    }

    public static String getNodeItemId(long sn){
        return MT_NODE_ITEM_PREFIX+String.valueOf(sn)+MT_NODE_ITEM_ID_SUFFIX;
    }
}
