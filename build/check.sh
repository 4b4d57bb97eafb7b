#!/usr/bin/env bash
# Helper-only compile check (not part of the build): aapt into a temp gen dir, then javac of everything.
root=/work/main; out=$root/target/android
tmp=$(mktemp -d); trap 'rm -rf $tmp' EXIT
res=(); pkgs=()
for d in $out/aar/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p $tmp/gen $tmp/classes
aapt package -f -m --auto-add-overlay -J $tmp/gen -M $root/src/main/AndroidManifest.xml -S $root/src/main/res "${res[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $tmp/r.apk 2>&1 | head -50
cp=$(cat /tmp/probe/cp.txt):$out/android-libs.jar
find $root/src/main/java $root/stubs/java $tmp/gen -name '*.java' > $tmp/srcs
javac -nowarn -encoding UTF-8 -Xmaxerrs 1000 --release 17 -cp "$cp" -d $tmp/classes @$tmp/srcs 2>&1 | grep -v "^Note:"
