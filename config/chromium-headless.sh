#!/bin/sh
# Debian's Chromium without a display: BrowserConfig.yaml names this script as the Chrome binary
# (canaryExecutableLocation), and chromedriver's own arguments are passed on after these.
exec /usr/bin/chromium --headless --no-sandbox --disable-gpu --disable-background-networking \
    --disable-component-update --disable-sync --no-first-run "$@"
