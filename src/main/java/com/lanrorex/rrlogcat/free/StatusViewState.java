/*
 * Drawing state for a LogcatStateStatusView: a symbol, vertical bounds and a color. The second
 * constructor copies another state's values onto a new view.
 */
package com.lanrorex.rrlogcat.free;

class StatusViewState {
    final LogcatStateStatusView view;
    char symbol;
    float top, bottom;
    int color;

    public StatusViewState(LogcatStateStatusView statusView) {
        view = statusView;
        symbol = 0;
    }

    public StatusViewState(LogcatStateStatusView statusView, StatusViewState viewState) {
        view = statusView;
        symbol = 0;
        top = viewState.top;
        bottom = viewState.bottom;
        color = viewState.color;
        symbol = viewState.symbol;
    }
}
