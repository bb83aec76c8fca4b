package com.torbedor.iReader.Platform.Collection.behavior.repair;

/** Extra handling asked for one statistics event; the events are kept as they are. */
public class EventConfig {
}
