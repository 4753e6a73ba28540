<%@ page contentType="text/html" %>
<html>
<body>
<h1>Demo</h1>
</body>
</html>
