// Library code that R8 merged or inlined into SocialSyncClient (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// SocialSyncClient, first-commit lines 21-31
import B4.Intrinsics;
import G2.l_2;
import I4.Charsets;
import R4.Headers;
import R4.OkHttpClient;
import R4.Protocol;
import R4.p_2;
import S4.b_2;
import V4.RealCall;
import Y3.Request;
import app.browse.ActionCallback;

// SocialSyncClient, first-commit lines 180-237
            l_2 requestBuilder = new l_2();
            /**
             * request is the plain request for socketUrl; the socket is built with this one, and
             * the upgrade request below is derived from it with the handshake headers added.
             */
            requestBuilder.m(socketUrl);
            Request request = requestBuilder.d();
            OkHttpClient client = this.okHttpClient;
            client.getClass();
            listener listener = this.listener;
            Intrinsics.e(listener, "listener");
            // The steps below follow OkHttp's own WebSocket connect sequence.
            RealWebSocket webSocketSession2 = new RealWebSocket(U4.d.h, request, listener, new Random(), client.O, client.P);
            // A caller-set Sec-WebSocket-Extensions header fails the socket with a
            // ProtocolException instead of connecting.
            if (((Headers) request.d_2).f("Sec-WebSocket-Extensions") != null) {
                webSocketSession2.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
            } else {
                p_2 upgradeBuilder = client.a();
                upgradeBuilder.e = new A0.c_2(26);
                List list = RealWebSocket.w;
                Intrinsics.e(list, "protocols");
                ArrayList protocols = n4.j.C0(list);
                Protocol h2PriorKnowledge = Protocol.H2_PRIOR_KNOWLEDGE;
                // The protocol list must hold http/1.1 or h2_prior_knowledge, and
                // h2_prior_knowledge only on its own. http/1.0 and null are rejected, and SPDY_3
                // is dropped.
                if (!protocols.contains(h2PriorKnowledge) && !protocols.contains(Protocol.HTTP_1_1)) {
                    throw new IllegalArgumentException(("protocols must contain h2_prior_knowledge or http/1.1: " + protocols).toString());
                }
                if (protocols.contains(h2PriorKnowledge) && protocols.size() > 1) {
                    throw new IllegalArgumentException(("protocols containing h2_prior_knowledge cannot use other protocols: " + protocols).toString());
                }
                if (protocols.contains(Protocol.HTTP_1_0)) {
                    throw new IllegalArgumentException(("protocols must not contain http/1.0: " + protocols).toString());
                }
                if (protocols.contains(null)) {
                    throw new IllegalArgumentException("protocols must not contain null");
                }
                protocols.remove(Protocol.SPDY_3);
                // B is set to null only when the checked list differs from the builder's current
                // r; an equal list leaves B as it is.
                if (!protocols.equals(upgradeBuilder.r)) {
                    upgradeBuilder.B = null;
                }
                // The list is wrapped unmodifiable before it goes into r, so code reading r cannot
                // change the protocols this client uses.
                List protocolList = Collections.unmodifiableList(protocols);
                Intrinsics.d(protocolList, "unmodifiableList(protocolsCopy)");
                upgradeBuilder.r = protocolList;
                // The upgrade call runs on upgradeClient, built from upgradeBuilder only after the
                // protocol checks, so a bad list throws before any client exists.
                OkHttpClient upgradeClient = new OkHttpClient(upgradeBuilder);
                l_2 upgradeRequestBuilder = request.p();
                upgradeRequestBuilder.j("Upgrade", "websocket");
                upgradeRequestBuilder.j("Connection", "Upgrade");
                upgradeRequestBuilder.j("Sec-WebSocket-Key", webSocketSession2.f_2);
                // Version 13 is the RFC 6455 WebSocket version; the key comes from the new socket.
                upgradeRequestBuilder.j("Sec-WebSocket-Version", "13");
                // Because a caller-set extensions header was refused above, permessage-deflate is
                // the only extensions value this request holds.
                upgradeRequestBuilder.j("Sec-WebSocket-Extensions", "permessage-deflate");
                Request upgradeRequest = upgradeRequestBuilder.d();
                // The call is stored in the socket's g first; the lines below read it back from g
                // and hand it syncConnection.
                webSocketSession2.g = new RealCall(upgradeClient, upgradeRequest, true);
                SyncConnection syncConnection = new SyncConnection(webSocketSession2, 11, upgradeRequest);
                RealCall call2 = webSocketSession2.g;
                call2.e(syncConnection);
            }
            // The new socket is stored even when the header check failed it.
            this.socket = webSocketSession2;

// SocialSyncClient, first-commit lines 249-265
            Intrinsics.d(string, "toString(...)");
            /**
             * The size limit below counts the bytes of payload.p, not the characters of string.
             */
            ByteString payload = e4.j.C(string);
            /**
             * Holding the socket's lock makes the check of p and the add to o one step, so two
             * senders cannot both slip under the limit.
             */
            synchronized (webSocketSession) {
                // With t or q set, nothing is queued and the message is dropped with no error and
                // no close.
                if (!webSocketSession.t && !webSocketSession.q) {
                    long queueSize = webSocketSession.p;
                    byte[] data = payload.p;
                    // Close the socket when the outgoing queue would exceed 16 MiB.
                    if (queueSize + data.length > 16777216) {
                        // 1001 is the WebSocket "going away" close code.
                        webSocketSession.b(null, 1001);
                    } else {
                        // p grows only when a payload is actually added to o, so it only counts
                        // payloads that went into the queue.
                        webSocketSession.p = queueSize + data.length;
                        webSocketSession.o.add(new e5.d(payload));
                        webSocketSession.h();
                    }
                }
            }
