// Library code that R8 merged or inlined into TaskDispatcher (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// TaskDispatcher, first-commit lines 3-8
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.view.Surface

// TaskDispatcher, first-commit lines 31-79

import common.Diagnostics
import common.IndexSource
import common.ValueListener
import concurrent.FutureResult
import constraints.ConstraintListener
import events.CountersEvent
import executor.QueueExecutor
import exoplayer.DecoderStats
import exoplayer.DeliveryException
import exoplayer.ExoPlayerImpl
import exoplayer.PlaybackSnapshot
import exoplayer.PlayerListener
import exoplayer.PlaylistTimeline
import exoplayer.QueuedMessage
import exoplayer.SourceHolder
import exoplayer.VideoSizeEvent
import font.FontCallback
import futures.CancelledState
import futures.ResultFuture
import media.FrameInfo
import media.StreamInfo
import model.FrameSize
import model.MediaTimeline
import playback.DecoderRenderer
import playback.RendererEvent
import playlist.PlaylistBundle
import rows.HeaderEntry
import scheduling.TimeLimiter
import source.PeriodId
import source.ProgressiveSource
import streaming.MediaChunk
import streaming.StreamPeriod
import streaming.StreamWrapper
import surface.TextureSurfaceHost
import trackers.ConstraintTracker
import tracks.IndexListener
import updates.PlaybackUpdate
import video.VideoEventDispatcher
import work.RetryResult
import workmodel.WorkId
import workmodel.WorkLauncher
import workrun.ExecutionListener
import workrun.StartToken
import workrun.WorkProcessor
import workrun.WorkerRunner
import workutil.ForegroundTask

import java.util.Arrays

// TaskDispatcher, first-commit lines 96-192
            0 -> PlayerView.a(target as PlayerView, payload as Bitmap?)
            1 -> {
                val relay = (target as StreamWrapper).callback
                val chunk = payload as MediaChunk
                ((relay.owner as StreamPeriod).tracker.bundles.get(chunk.playlistKey) as PlaylistBundle).refresh(true)
            }
            2 -> {
                val bundle = target as PlaylistBundle
                // The pending flag is cleared before loading, so a later load can be scheduled.
                bundle.pendingLoad = false
                bundle.loadPlaylist(payload as Uri?)
            }
            3 -> {
                val command = target as Runnable
                val executor = payload as QueueExecutor
                // runNext() runs in finally so the queue keeps draining even when the command
                // throws.
                try {
                    command.run()
                } finally {
                    executor.runNext()
                }
            }
            4 -> (target as FontCallback).onTypefaceReady(payload as Typeface?)
            5 -> (target as ValueListener).onValue(payload)
            6 -> (target as ProgressiveSource).onStreamInfo(payload as StreamInfo?)
            7 -> {
                val player = (target as VideoEventDispatcher).listener.player
                val size = payload as FrameSize
                // The size is stored before the event goes out, so listeners reading the player
                // see the new size.
                player.videoSize = size
                player.listeners.sendEvent(25, VideoSizeEvent(size))
            }
            8 -> {
                val dispatcher = target as VideoEventDispatcher
                val stats = payload as DecoderStats
                // The empty block waits for any thread holding the stats lock and makes its writes
                // visible before the stats are sent.
                synchronized(stats) {
                }
                val collector = dispatcher.listener.player.analytics
                val eventTime = collector.eventTime(collector.queue.readingPeriod as PeriodId)
                collector.send(eventTime, 1020, CountersEvent(eventTime, stats, 27))
            }
            9 -> {
                val host = target as TextureSurfaceHost
                val oldTexture: SurfaceTexture? = host.texture
                val oldSurface: Surface? = host.surface
                val newTexture = payload as SurfaceTexture
                // A null payload is not allowed here; the new surface always wraps the new
                // texture.
                val newSurface = Surface(newTexture)
                host.texture = newTexture
                host.surface = newSurface
                val it = host.listeners.iterator()
                while (it.hasNext()) {
                    (it.next() as PlayerListener).player.setVideoSurface(newSurface)
                }
                // The old texture and surface are released only after every listener's player is
                // moved to the new surface, so no player is left on a released one.
                oldTexture?.release()
                oldSurface?.release()
            }
            10 -> {
                val processor = target as WorkProcessor
                val workId = payload as WorkId
                // Listeners are notified while holding the processor lock, so the list cannot
                // change during iteration.
                synchronized(processor.lock) {
                    val it = processor.listeners.iterator()
                    while (it.hasNext()) {
                        (it.next() as ExecutionListener).onExecuted(workId, false)
                    }
                }
            }
            11 -> {
                val runner = target as WorkerRunner
                val future = payload as ResultFuture
                // Cancellation of the runner's future is passed on to the payload future.
                if (runner.future.state is CancelledState) {
                    future.cancel(true)
                }
            }
            12 -> {
                val limiter = target as TimeLimiter
                val token = payload as StartToken
                (limiter.launcher as WorkLauncher).stopWork(token, 3)
            }
            13 -> {
                val listeners = target as List<*>
                val tracker = payload as ConstraintTracker
                val it = listeners.iterator()
                while (it.hasNext()) {
                    (it.next() as ConstraintListener).onConstraintChanged(tracker.currentState)
                }
            }

// TaskDispatcher, first-commit lines 243-267
            }
            16 -> {
                val task = target as ForegroundTask
                val future = payload as ResultFuture
                // If the task was cancelled, the payload future is cancelled; otherwise it follows
                // the worker's own future.
                if (task.future.state is CancelledState) {
                    future.cancel(true)
                } else {
                    future.setFuture(task.worker.startAsync())
                }
            }
            17 -> {
                val worker = target as ConstraintTrackingWorker
                val innerFuture = payload as FutureResult
                val lock = worker.u
                // The check of v and the future update happen under the same lock, so they cannot
                // interleave with another holder of u.
                synchronized(lock) {
                    if (worker.v) {
                        worker.w.set(RetryResult())
                    } else {
                        worker.w.setFuture(innerFuture)
                    }
                }

// TaskDispatcher, first-commit lines 281-391
            20 -> {
                val index = (target as IndexSource).currentIndex()
                (payload as IndexListener).onIndex(index)
            }
            21 -> {
                var changed = true
                val exoPlayerImpl = target as ExoPlayerImpl
                val update = payload as PlaybackUpdate
                // Each update consumes ackCount acknowledgements from the running total.
                exoPlayerImpl.pendingAcks -= update.ackCount
                val remaining = exoPlayerImpl.pendingAcks
                if (update.hasReason) {
                    exoPlayerImpl.pendingReason = update.reason
                    exoPlayerImpl.hasPendingUpdate = true
                }
                // The snapshot is applied only once every outstanding acknowledgement is consumed;
                // earlier updates just record their reason.
                if (remaining == 0) {
                    val timeline = (update.state as PlaybackSnapshot).timeline
                    // Going from a non-empty to an empty timeline resets the masked index and
                    // position.
                    if (!exoPlayerImpl.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        exoPlayerImpl.maskingIndex = -1
                        exoPlayerImpl.maskingPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val list = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        // Child timelines are assigned to source holders by index, so both lists
                        // must have the same length.
                        Diagnostics.checkState(list.size == exoPlayerImpl.sourceHolders.size)
                        for (i in 0 until list.size) {
                            (exoPlayerImpl.sourceHolders.get(i) as SourceHolder).timeline = list.get(i) as MediaTimeline
                        }
                    }
                    val positionUs: Long
                    if (exoPlayerImpl.hasPendingUpdate) {
                        val state = update.state as PlaybackSnapshot
                        // Same period and same start position as the current state means no
                        // position change is reported.
                        if (state.periodId.equals(exoPlayerImpl.playbackState.periodId) &&
                            state.startPositionUs == exoPlayerImpl.playbackState.positionUs
                        ) {
                            changed = false
                        }
                        if (changed) {
                            if (!timeline.isEmpty() && !state.periodId.isAd()) {
                                val periodId = state.periodId
                                val startPositionUs = state.startPositionUs
                                val period = exoPlayerImpl.period
                                timeline.fillPeriod(periodId.periodUid, period)
                                // Example: start 5_000_000 us plus period offset 1_000_000 us
                                // gives 6_000_000 us.
                                positionUs = startPositionUs + period.offsetUs
                            } else {
                                positionUs = state.startPositionUs
                            }
                        } else {
                            // Long.MIN_VALUE + 1 is passed whenever changed is false, on both
                            // no-change paths.
                            positionUs = -9223372036854775807L
                        }
                    } else {
                        changed = false
                        positionUs = -9223372036854775807L
                    }
                    exoPlayerImpl.hasPendingUpdate = false
                    // hasPendingUpdate is cleared just before, so the next update starts with no
                    // pending reason flag.
                    exoPlayerImpl.updatePlaybackState(
                        update.state as PlaybackSnapshot, 1, changed, exoPlayerImpl.pendingReason, positionUs, -1, false
                    )
                }
            }
            22 -> {
                val message = payload as QueuedMessage
                try {
                    // The empty block waits until no other thread holds the message lock and makes
                    // its earlier writes visible here.
                    synchronized(message) {
                    }
                    try {
                        message.receiver.handleMessage(message.messageType, message.messagePayload)
                    } finally {
                        // The message is marked processed even if the handler throws.
                        message.markProcessed(true)
                    }
                } catch (e: DeliveryException) {
                    Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // The delivery failure is logged, then rethrown unchecked so it still
                    // propagates from run().
                    throw RuntimeException(e)
                }
            }
            23 -> {
                val dispatcher = target as VideoEventDispatcher
                val stats = payload as DecoderStats
                // Same wait on the stats lock as in kind 8.
                synchronized(stats) {
                }
                val collector = dispatcher.listener.player.analytics
                collector.send(collector.eventTime(collector.queue.readingPeriod as PeriodId), 1013, EventInvocation(2))
            }
            else -> {
                val frame = payload as FrameInfo
                val dispatcher = ((target as FrameCallback).renderer as DecoderRenderer).eventDispatcher
                val handler: Handler? = dispatcher.handler
                // With no handler, the frame event is dropped.
                if (handler != null) {
                    handler.post(RendererEvent(dispatcher, frame, 2))
                }
            }
