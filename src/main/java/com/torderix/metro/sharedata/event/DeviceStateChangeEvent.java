/*
 * Immutable event pairing the kind of device state that changed with its new value. NETWORK is the
 * only kind, and its state is ON or OFF.
 */
package com.torderix.metro.sharedata.event;

/**
 * 设备状态变化，如网络连上或断开。
 */
public class DeviceStateChangeEvent {

    public enum StateType {
        NETWORK
    }

    public enum State {
        ON, OFF
    }

    private final StateType stateType;
    private final State state;

    public DeviceStateChangeEvent(StateType stateType, State state) {
        this.stateType = stateType;
        this.state = state;
    }

    public StateType getStateType() {
        return stateType;
    }

    public State getState() {
        return state;
    }
}
