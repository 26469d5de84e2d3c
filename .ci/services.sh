#!/usr/bin/env bash
# Installs (with apt-get, where missing) and starts the services the program and its tests use on
# this machine, all on 127.0.0.1: MariaDB (the program's own database `daap`, binlog on for
# mysql-cdc), Redis and PostgreSQL (a data source: database daap_pg, whose schema daap, the user's
# own, holds a commented table).
# Run as root. Users and passwords are the defaults of application.yml.
set -euo pipefail

need=()
command -v mariadbd >/dev/null || need+=(mariadb-server)
command -v redis-server >/dev/null || need+=(redis-server)
command -v pg_ctlcluster >/dev/null || need+=(postgresql)
command -v curl >/dev/null || need+=(curl)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi

cat > /etc/mysql/mariadb.conf.d/99-daap.cnf <<'CNF'
[mysqld]
bind-address = 127.0.0.1
log_bin = mysql-bin
binlog_format = ROW
server_id = 1
CNF
mysqladmin ping --silent 2>/dev/null || service mariadb start
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS daap DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'daap'@'localhost' IDENTIFIED BY 'daap';
CREATE USER IF NOT EXISTS 'daap'@'127.0.0.1' IDENTIFIED BY 'daap';
GRANT ALL PRIVILEGES ON *.* TO 'daap'@'localhost' WITH GRANT OPTION;
GRANT ALL PRIVILEGES ON *.* TO 'daap'@'127.0.0.1' WITH GRANT OPTION;
FLUSH PRIVILEGES;
SQL

redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --dir /tmp --daemonize yes

pg=$(pg_lsclusters -h | awk 'NR==1{print $1" "$2}')
[ -n "$pg" ] || { pg_createcluster 15 main; pg=$(pg_lsclusters -h | awk 'NR==1{print $1" "$2}'); }
pg_ctlcluster $pg start 2>/dev/null || true
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<'SQL'
DO $$ BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'daap') THEN
  CREATE ROLE daap LOGIN SUPERUSER PASSWORD 'daap'; END IF; END $$;
SELECT 'CREATE DATABASE daap_pg OWNER daap' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'daap_pg')\gexec
SQL
PGPASSWORD=daap psql -q -h 127.0.0.1 -U daap -d daap_pg -v ON_ERROR_STOP=1 <<'SQL'
CREATE SCHEMA IF NOT EXISTS daap AUTHORIZATION daap;
CREATE TABLE IF NOT EXISTS pg_orders (id INT PRIMARY KEY, name VARCHAR(64) NOT NULL, amount NUMERIC(10,2), created TIMESTAMP DEFAULT now());
COMMENT ON TABLE pg_orders IS '订单';
COMMENT ON COLUMN pg_orders.name IS '名称';
SQL
echo "services: MariaDB, Redis and PostgreSQL are up"
