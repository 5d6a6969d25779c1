<?php
// Stand-in for the feed backend under RetroClient's root URL, which can't be reached from here.
// Run with PHP's built-in server, this folder as its root: feednews.php?category=C&limit=N answers
// a JSON array of at most N items of category C from news.json, newest first. An image_url
// without a scheme is one of this server's own files.
$formats = [
    'news7' => 'l, F d, Y -H:i',
    'vikatan' => 'D, j M Y H:i:s',
    'samayam' => 'D, d M Y H:i:s T',
    'puthiyathalaimurai' => 'Y-m-d H:i:s',
    'news' => 'D, d M Y H:i:s T',
];
$category = $_GET['category'] ?? '';
$limit = max(0, (int) ($_GET['limit'] ?? 0));
$base = 'http://' . $_SERVER['HTTP_HOST'] . '/';
$items = [];
foreach (json_decode(file_get_contents(__DIR__ . '/news.json'), true) as $item) {
    if ($item['category'] !== $category) {
        continue;
    }
    // A date in another form (such as RSS for News7) is read as it can be; one that can't be read
    // goes last.
    $date = DateTime::createFromFormat($formats[$category], $item['pubDate']) ?: date_create($item['pubDate']);
    $time = $date ? $date->getTimestamp() : PHP_INT_MIN;
    if (!preg_match('#^[a-z]+://#', $item['image_url'])) {
        $item['image_url'] = $base . $item['image_url'];
    }
    unset($item['category']);
    $items[] = [$time, $item];
}
usort($items, function ($a, $b) { return $b[0] <=> $a[0]; });
header('Content-Type: application/json; charset=utf-8');
echo json_encode(array_column(array_slice($items, 0, $limit), 1), JSON_UNESCAPED_UNICODE | JSON_UNESCAPED_SLASHES);
