/* Stand-in for the Google Play services wearable client (not reachable here): an in-process data layer. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class NodeApi {
    public static class GetConnectedNodesResult implements Result {
        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }

    public static class GetLocalNodeResult implements Result {
        private final Node mNode;

        GetLocalNodeResult(Node node) {
            mNode = node;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        public Node getNode() {
            return mNode;
        }
    }

    /**
     * This always lists exactly the one peer node, whereas in Play services the list holds
     * whichever nodes are connected and can be empty.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        Node peer = InProcessDataLayer.get(client.getContext()).getPeerNode();
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(Collections.singletonList(peer)));
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<GetLocalNodeResult>(new GetLocalNodeResult(InProcessDataLayer.get(client.getContext()).getLocalNode()));
    }
}
