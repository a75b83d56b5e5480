package events;

/**
 * The event argument a castle chart hands its update listener, with itself as sender, each time it
 * has worked out a new scale. It carries nothing.
 */
public final class ChartUpdateEvent {
}
