package com.elravo.api;

/**
 * Node service of the engine's pipeline; observers are told to abort at once.
 */
public class NoahNodeService {
    public interface IServiceObserver {
        void abortNodeImmediately();
    }
}
