#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing (it stands in for the MySQL server), starts it
# on loopback only, creates the database veltelor, its user and table LOG_EMDB.
# Safe to run again while the server runs. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  # A pid file left by a killed server would make mariadbd-safe refuse to start while that pid lingers.
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld && rm -f /run/mysqld/mysqld.pid
  (setsid mariadbd-safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS veltelor;
CREATE USER IF NOT EXISTS 'veltelor'@'localhost' IDENTIFIED BY 'veltelor';
CREATE USER IF NOT EXISTS 'veltelor'@'127.0.0.1' IDENTIFIED BY 'veltelor';
GRANT ALL ON veltelor.* TO 'veltelor'@'localhost';
GRANT ALL ON veltelor.* TO 'veltelor'@'127.0.0.1';
SQL
mariadb veltelor < src/main/resources/sql/LOG_EMDB.sql
echo "MariaDB is up on 127.0.0.1:3306, database veltelor"
