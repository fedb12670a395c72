#!/usr/bin/env bash
# Stand-in for the pack and telemetry servers: builds two packs around the stand-in game client
# (stubs/GameClient.java), writes their gamepacks.json and serves them on http://localhost:8765/.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out="$here/../target/stub-server"

rm -rf "$out"
mkdir -p "$out/build/classes" "$out/build/library"
javac --release 8 -d "$out/build/classes" "$here/GameClient.java"
echo "Stand-in library" > "$out/build/library/library.txt"

entries=""
for pack in "first:Premier pack:--demo" "second:Second pack:--fullscreen"; do
    IFS=: read -r key name arg <<< "$pack"
    dir="$out/build/$key"
    mkdir -p "$dir/libraries" "$dir/natives"
    jar cfe "$dir/client.jar" GameClient -C "$out/build/classes" .
    jar cf "$dir/libraries/library.jar" -C "$out/build/library" .
    echo "Stand-in native library of $key" > "$dir/natives/native.txt"
    (cd "$dir" && jar cfM "$out/$key.zip" client.jar libraries natives)
    hash=$(sha1sum "$out/$key.zip" | cut -d' ' -f1)

    entries+="${entries:+,}
    \"$key\": {
      \"version\": 1, \"name\": \"$name\",
      \"install\": {\"url\": \"http://localhost:8765/$key.zip\", \"hash\": \"$hash\",
                  \"verify\": [\"client.jar\", \"libraries/\"]},
      \"launch\": {\"jvmflags\": [\"-Xmx256m\"], \"args\": [\"$arg\"],
                 \"natives\": \"natives\", \"libraries\": \"libraries\", \"jar\": \"client.jar\",
                 \"main\": \"GameClient\", \"assets\": \"assets\"}}"
done
printf '{"packs": {%s\n}}\n' "$entries" > "$out/gamepacks.json"

exec java "$here/PackServer.java" "$out" 8765
