#!/usr/bin/env bash
# Lists the files of src/main/java that the last build compiled (in) or not (out), by directory.
cd "$(dirname "$0")/.."
find src/main/java -name '*.java' -o -name '*.kt' | sort | while read -r f; do
  rel=${f#src/main/java/}; cls=${rel%.*}
  if [ -e "target/classes/$cls.class" ] || [ -e "target/classes/${cls}Kt.class" ]; then echo "in  $rel"; else echo "out $rel"; fi
done
