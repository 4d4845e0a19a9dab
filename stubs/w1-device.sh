#!/bin/sh
# A stand-in for the W1 pwr/SWR meter, a device this machine lacks:
# runs stubs/W1Device.java behind socat on a pseudo-terminal linked at
# /dev/ttyW1 (root needed), and starts it again each time the program
# closes the port, until stopped (Ctrl-C).
# Usage: stubs/w1-device.sh [FWD:REFL ...]   e.g. 100:5 20:1
cd "$(dirname "$0")/.." || exit 1
trap 'exit 0' INT TERM
readings=$(echo "$*" | sed 's/:/\\:/g') # socat splits its addresses at ':'
while :; do
	socat PTY,link=/dev/ttyW1,raw,echo=0 EXEC:"java stubs/W1Device.java $readings" || sleep 1
done
