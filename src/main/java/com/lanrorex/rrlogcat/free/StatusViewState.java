package com.lanrorex.rrlogcat.free;

class StatusViewState {
    final LogcatStateStatusView view;
    char symbol;
    float x, y;
    int index;

    public StatusViewState(LogcatStateStatusView statusView) {
        view = statusView;
        symbol = 0;
    }

    public StatusViewState(LogcatStateStatusView statusView, StatusViewState viewState) {
        view = statusView;
        symbol = 0;
        x = viewState.x;
        y = viewState.y;
        index = viewState.index;
        symbol = viewState.symbol;
    }
}
